// Stand-in for the IDE's runner: a process the IDE runs, with its context, labels, icon and
// log page.
package oracle.ide.runner;

import javax.swing.Icon;

import oracle.ide.Context;

public abstract class RunProcess
{
  public static final String RUN_PROCESS_USE_NODE_FROM_CONTEXT =
    "RunProcess.USE_NODE_FROM_CONTEXT";
  public static final String RUN_PROCESS_DO_NOT_CONSIDER_DEFAULT =
    "RunProcess.DO_NOT_CONSIDER_DEFAULT";

  /**
   * @param kindLabel what the process does, as "Running"; its default label
   */
  protected RunProcess(Context context, String kindLabel)
  {
    context_ = context;
    kindLabel_ = kindLabel;
  }

  public Context getContext()
  {
    return context_;
  }

  /**
   * The process's log page, made on first use from its labels.
   */
  public synchronized RunLogPage getLogPage()
  {
    if (logPage_ == null)
      logPage_ = new RunLogPage(this);
    return logPage_;
  }

  public Icon getIcon()
  {
    return iconOverride_;
  }

  public void setIconOverride(Icon icon)
  {
    iconOverride_ = icon;
  }

  public void setLabelOverride(String label)
  {
    labelOverride_ = label;
  }

  public String getShortLabel()
  {
    return labelOverride_ != null ? labelOverride_ : kindLabel_;
  }

  public String getShortLabelWithPrefix()
  {
    return kindLabel_ + ": " + getShortLabel();
  }

  public String getToolTipText()
  {
    return getShortLabelWithPrefix();
  }

  public String getHelpInfo()
  {
    return null;
  }

  private final Context context_;
  private final String kindLabel_;
  private Icon iconOverride_;
  private String labelOverride_;
  private RunLogPage logPage_;
}
