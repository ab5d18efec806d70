// Stand-in for the IDE: loads the addins of every extension manifest (META-INF/extension.xml)
// on the class path, and tells its listeners when the main window closes.
package oracle.ide;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

public final class Ide
{
  private static final List<IdeListener> listeners_ = new ArrayList<IdeListener>();
  private static boolean started_ = false;

  private Ide()
  {
  }

  /**
   * Loads the extensions once per JVM: makes each addin a manifest names and initializes it,
   * in the order of the manifest.
   */
  public static synchronized void startup()
  {
    if (started_)
      return;
    started_ = true;
    try
    {
      Enumeration<URL> manifests =
        Ide.class.getClassLoader().getResources("META-INF/extension.xml");
      while (manifests.hasMoreElements())
      {
        try (InputStream in = manifests.nextElement().openStream())
        {
          NodeList addins = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                                  .parse(in).getElementsByTagName("addin");
          for (int i = 0; i < addins.getLength(); i++)
          {
            Constructor<?> c =
              Class.forName(addins.item(i).getTextContent().trim()).getDeclaredConstructor();
            c.setAccessible(true);
            ((Addin)c.newInstance()).initialize();
          }
        }
      }
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Loading the extensions failed", e);
    }
  }

  public static synchronized void addIdeListener(IdeListener listener)
  {
    listeners_.add(listener);
  }

  /**
   * Closes the IDE's main window: each listener is told mainWindowClosing.
   */
  public static void closeMainWindow()
  {
    List<IdeListener> listeners;
    synchronized (Ide.class)
    {
      listeners = new ArrayList<IdeListener>(listeners_);
    }
    IdeEvent event = new IdeEvent(Ide.class);
    for (IdeListener l : listeners)
      l.mainWindowClosing(event);
  }
}
