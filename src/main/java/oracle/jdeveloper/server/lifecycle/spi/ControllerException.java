package oracle.jdeveloper.server.lifecycle.spi;

import oracle.jdeveloper.server.lifecycle.InstanceController;
import oracle.jdeveloper.server.lifecycle.LifecycleException;

/**
 * Raised when a {@link Controller} fails a transition.
 */
public class ControllerException extends LifecycleException
{
  public ControllerException(String msg)
  {
    super(msg);
  }

  public void setInstanceController(InstanceController controller)
  {
    controller_ = controller;
  }

  /**
   * The controller of the instance whose transition failed.
   */
  public InstanceController getInstanceController()
  {
    return controller_;
  }

  private InstanceController controller_;
}
