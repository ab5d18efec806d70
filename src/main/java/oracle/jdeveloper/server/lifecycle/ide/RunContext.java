/*
 * Keeps the client run process, its run configuration and an embedded server admin as properties
 * of a wrapped IDE Context, each under a fixed string key. The wrapper holds no field but the
 * context, so separate wrappers over the same Context share all these values; WlsController reads
 * the client process this way.
 */
package oracle.jdeveloper.server.lifecycle.ide;

import oracle.ide.Context;
import oracle.jdeveloper.runner.EmbeddedServerAdmin;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.RunConfiguration;

/**
 * Used to store OC4J, embedded process, configuration, settings, etc.
 * within the Context of an instance.
 */
public class RunContext{

  /**
   * No instance is cached; two calls give distinct wrappers that still see the same properties.
   */
  public static RunContext getInstance(Context context){
    return new RunContext(context);
  }
  
  protected RunContext(Context context){
    context_ = context;
  }
  
  public void setClientJRunProcess(JRunProcess process){
    context_.setProperty(CLIENT_JRUN_PROCESS, process);
  }
  
    public JRunProcess getClientJRunProcess(){
      return (JRunProcess)context_.getProperty(CLIENT_JRUN_PROCESS);
    }
    
    public RunConfiguration getClientRunConfiguration(){
      return (RunConfiguration)context_.getProperty(CLIENT_RUN_CONFIGURATION);
    }
    
    public void setClientRunConfiguration(RunConfiguration runConfig){
      context_.setProperty(CLIENT_RUN_CONFIGURATION, runConfig);
    }
    
    public void setOc4jAdmin(EmbeddedServerAdmin admin){
      context_.setProperty(OC4J_ADMIN, admin);
    }
    
    public EmbeddedServerAdmin getOc4jAdmin(){
      return (EmbeddedServerAdmin)context_.getProperty(OC4J_ADMIN);
    }

    public Context getContext() {
      return context_;
    }


    private static final String CLIENT_JRUN_PROCESS =
      "RunContext.CLIENT_JRUN_PROCESS";
    private static final String CLIENT_RUN_CONFIGURATION =
      "RunContext.RUN_CONFIGURATION";
    private static final String OC4J_ADMIN =
      "RunContext.OC4J_ADMIN";
    
    Context context_; 
}
