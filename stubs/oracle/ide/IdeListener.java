// Stand-in for the IDE: told of the IDE's life.
package oracle.ide;

import java.util.EventListener;

public interface IdeListener extends EventListener
{
  void addinsLoaded(IdeEvent e);

  void mainWindowOpened(IdeEvent e);

  void mainWindowClosing(IdeEvent e);
}
