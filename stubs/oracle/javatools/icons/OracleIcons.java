// Stand-in for the IDE's icon library: a blank icon per name, the same one for the same name.
package oracle.javatools.icons;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class OracleIcons
{
  private static final Map<String, Icon> icons_ = new ConcurrentHashMap<String, Icon>();

  private OracleIcons()
  {
  }

  public static Icon getIcon(String name)
  {
    return icons_.computeIfAbsent(name,
      n -> new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), n));
  }
}
