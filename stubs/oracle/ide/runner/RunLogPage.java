// Stand-in for the IDE's runner: the log page of a run process, named after it.
package oracle.ide.runner;

import javax.swing.Icon;

import oracle.ide.log.LogPage;

public class RunLogPage extends LogPage
{
  RunLogPage(RunProcess process)
  {
    super(process.getShortLabel());
    titleName_ = process.getShortLabelWithPrefix();
    toolTipText_ = process.getToolTipText();
    tabIcon_ = process.getIcon();
    helpInfo_ = process.getHelpInfo();
  }

  public String getTitleName()
  {
    return titleName_;
  }

  public String getToolTipText()
  {
    return toolTipText_;
  }

  public Icon getTabIcon()
  {
    return tabIcon_;
  }

  public String getHelpInfo()
  {
    return helpInfo_;
  }

  private final String titleName_;
  private final String toolTipText_;
  private final Icon tabIcon_;
  private final String helpInfo_;
}
