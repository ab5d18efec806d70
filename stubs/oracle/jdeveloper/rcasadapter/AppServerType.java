// Stand-in for the IDE's app-server adapter extension: an installed kind of app server.
package oracle.jdeveloper.rcasadapter;

import javax.swing.Icon;

import oracle.jdeveloper.deploy.meta.Platform;

public class AppServerType
{
  public AppServerType(Platform platform, Class descriptorClass, String shortLabel,
                       String toolTipText, Icon icon)
  {
    platform_ = platform;
    descriptorClass_ = descriptorClass;
    shortLabel_ = shortLabel;
    toolTipText_ = toolTipText;
    icon_ = icon;
  }

  public Platform getPlatform()
  {
    return platform_;
  }

  public Class getDescriptorClass()
  {
    return descriptorClass_;
  }

  public String getShortLabel()
  {
    return shortLabel_;
  }

  public String getToolTipText()
  {
    return toolTipText_;
  }

  public Icon getIcon()
  {
    return icon_;
  }

  private final Platform platform_;
  private final Class descriptorClass_;
  private final String shortLabel_;
  private final String toolTipText_;
  private final Icon icon_;
}
