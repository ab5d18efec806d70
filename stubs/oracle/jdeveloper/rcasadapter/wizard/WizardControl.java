// Stand-in for the IDE's app-server adapter extension: what a connection wizard works on.
package oracle.jdeveloper.rcasadapter.wizard;

import oracle.jdeveloper.rcasadapter.AppServerType;
import oracle.rc.asadapter.connection.AppServerProvider;
import oracle.rc.asadapter.connection.AppServerProviderStore;

public class WizardControl
{
  /**
   * The wizard adds the new connection to this store alone.
   */
  public void setSingleStore(AppServerProviderStore store, boolean single)
  {
    store_ = store;
  }

  public AppServerProviderStore getStore()
  {
    return store_;
  }

  public void setAvailableAppServerTypes(AppServerType[] types)
  {
    types_ = types;
  }

  public AppServerType[] getAvailableAppServerTypes()
  {
    return types_;
  }

  public String getAppServerProviderName()
  {
    return name_;
  }

  public void setAppServerProviderName(String name)
  {
    name_ = name;
  }

  /**
   * The provider an Edit wizard edits; null for a New wizard.
   */
  public AppServerProvider getAppServerProvider()
  {
    return provider_;
  }

  public void setAppServerProvider(AppServerProvider provider)
  {
    provider_ = provider;
  }

  private AppServerProviderStore store_;
  private AppServerType[] types_ = new AppServerType[0];
  private String name_;
  private AppServerProvider provider_;
}
