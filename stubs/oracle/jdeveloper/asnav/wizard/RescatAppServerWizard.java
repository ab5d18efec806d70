// Stand-in for the IDE's app-server navigator extension: the New and Edit connection wizards,
// run on the console instead of in dialogs. A blank name or the end of input cancels.
package oracle.jdeveloper.asnav.wizard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;

import oracle.ide.Context;
import oracle.jdeveloper.rcasadapter.AppServerType;
import oracle.jdeveloper.rcasadapter.wizard.WizardControl;
import oracle.rc.asadapter.connection.AppServerProvider;
import oracle.rc.asadapter.connection.AppServerProviderStore;
import oracle.rc.asadapter.connection.ConnectionDescriptor;

public class RescatAppServerWizard
{
  private static final String CONTROL_KEY = WizardControl.class.getName();

  private static InputStream in_;
  private static BufferedReader reader_;

  public static WizardControl createNewWizardControl(Context context)
  {
    WizardControl wc = new WizardControl();
    context.setProperty(CONTROL_KEY, wc);
    return wc;
  }

  public static WizardControl createEditWizardControl(Context context, String name,
                                                      AppServerProvider provider,
                                                      AppServerProviderStore store)
  {
    WizardControl wc = createNewWizardControl(context);
    wc.setAppServerProviderName(name);
    wc.setAppServerProvider(provider);
    wc.setSingleStore(store, true);
    return wc;
  }

  /**
   * Runs the wizard of the context's control.
   *
   * @return true when finished, false when cancelled
   */
  public boolean invoke(Context context)
  {
    WizardControl wc = (WizardControl)context.getProperty(CONTROL_KEY);
    try
    {
      return wc.getAppServerProvider() == null ? runNew(wc) : runEdit(wc);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Asks for a name, a type and the connection properties, and adds the new provider to the
   * control's store.
   */
  private boolean runNew(WizardControl wc) throws IOException
  {
    String name = ask("Connection name: ");
    if (name == null || name.trim().isEmpty())
      return false;
    AppServerType[] types = wc.getAvailableAppServerTypes();
    for (int i = 0; i < types.length; i++)
      System.out.println((i + 1) + ") " + types[i].getShortLabel());
    AppServerType type = null;
    while (type == null)
    {
      String choice = ask("Connection type [1-" + types.length + "]: ");
      if (choice == null)
        return false;
      try
      {
        type = types[Integer.parseInt(choice.trim()) - 1];
      }
      catch (RuntimeException e)
      {
        System.out.println("No such type: " + choice);
      }
    }
    AppServerProvider provider = new AppServerProvider();
    provider.setProperty(ConnectionDescriptor.SERVER_TYPE, type.getDescriptorClass().getName());
    if (!readProperties(provider))
      return false;
    wc.getStore().add(name.trim(), provider);
    wc.setAppServerProviderName(name.trim());
    return true;
  }

  private boolean runEdit(WizardControl wc) throws IOException
  {
    System.out.println("Editing connection " + wc.getAppServerProviderName());
    return readProperties(wc.getAppServerProvider());
  }

  /**
   * Sets the key=value lines read up to a blank line on the provider; false at the end of
   * input.
   */
  private static boolean readProperties(AppServerProvider provider) throws IOException
  {
    System.out.println("Properties, key=value, one a line, up to a blank line:");
    for (String line = ask("> "); line != null; line = ask("> "))
    {
      if (line.trim().isEmpty())
        return true;
      int eq = line.indexOf('=');
      if (eq < 0)
        System.out.println("Not key=value: " + line);
      else
        provider.setProperty(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
    }
    return false;
  }

  private static synchronized String ask(String prompt) throws IOException
  {
    if (in_ != System.in)
    {
      in_ = System.in;
      reader_ = new BufferedReader(new InputStreamReader(in_));
    }
    System.out.print(prompt);
    System.out.flush();
    return reader_.readLine();
  }
}
