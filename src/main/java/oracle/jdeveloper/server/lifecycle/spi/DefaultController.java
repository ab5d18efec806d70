package oracle.jdeveloper.server.lifecycle.spi;

import java.util.HashMap;

import oracle.ide.Context;
import oracle.jdeveloper.server.InstanceInfo;
import oracle.jdeveloper.server.lifecycle.InstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceStatus;
import oracle.jdeveloper.server.lifecycle.LifecycleEvent;
import oracle.jdeveloper.server.lifecycle.LifecycleListener;
import oracle.jdeveloper.server.lifecycle.LifecycleManager;

/**
 * A default implementation of {@see Controller} suitable for inheriting from.
 */
public class DefaultController implements Controller
{
  /**
   * Returns ...
   * <UL>
   *  <LI>false
   * </UL>
   * ... for all instances.
   *
   * @see Controller#canHandle
   */
  public boolean canHandle(InstanceInfo instance)
  {return false;}

  /**
   * Calls {@see #init} to initializes the lifecycle memento.
   *
   * @see Controller#initialize
   */
  public Object initialize(InstanceController icontroller, InstanceInfo instance)
  {
    // The memento is a HashMap keyed by Class objects. Callers must pass this same map back,
    // because the public methods cast the memento to HashMap.
    HashMap hash = new HashMap();
    init(hash, icontroller, instance);
    return hash;
  }

  /**
   * Initializes a lifecycle memento with the instance, it's current status,
   * and instance controller. Subclasses should override this method and
   * call super.init.
   *
   * @see Controller#initialize
   */
  protected void init(HashMap hash, InstanceController icontroller,
                      InstanceInfo instance)
  {
    set(hash, InstanceInfo.class, instance);
    set(hash, InstanceStatus.class, InstanceStatus.UNKNOWN);
    set(hash, InstanceController.class, icontroller);
  }

  /**
   * Returns the instance controller
   */
  protected InstanceController getInstanceController(HashMap hash)
  { return (InstanceController)hash.get(InstanceController.class); }

  /**
   * Return the value stored in the lifecycle memento with the specified
   * key Object.
   */
  protected Object get(HashMap hash, Object key)
  { return hash.get(key); }

  /**
   * Set the value stored in the lifecycle memento with the specified
   * key Object.
   */
  protected Object set(HashMap hash, Object key, Object value)
  { return hash.put(key, value); }

  /**
   * Calls {@see #getCurrentStatusImpl}
   *
   * @see Controller#getCurrentStatus
   */
  public Object getCurrentStatus(InstanceInfo instance, Object memento)
  { return getCurrentStatusImpl(instance, (HashMap)memento); }

  /**
   * Returns the lastknown status stored in the lifecycle memento. Subclasses
   * should override this method.
   *
   * @see Controller#getCurrentStatus
   */
  protected Object getCurrentStatusImpl(InstanceInfo instance, HashMap hash)
  { return get(hash, InstanceStatus.class); }

  /**
   * Calls {@see #getLastKnownStatusImpl}.
   *
   * @see Controller#getLastKnownStatus
   */
  public Object getLastKnownStatus(InstanceInfo instance, Object memento)
  { return getLastKnownStatusImpl(instance, (HashMap)memento); }

  /**
   * Returns the lastknown status stored in the lifecycle memento. Subclasses
   * should override this method.
   *
   * @see Controller#getLastKnownStatus
   */
  protected Object getLastKnownStatusImpl(InstanceInfo instance, HashMap hash)
  { return get(hash, InstanceStatus.class); }

  /**
   * Calls {@see #canTransitionImpl}
   *
   * @see Controller#canTransition
   */
  public boolean canTransition(Object targetStatus, InstanceInfo instance,
                               Context context, Object memento)
  { return canTransitionImpl(targetStatus, instance, context, (HashMap)memento); }

  /**
   * Returns true if the specified transition is valid. Subclasses should
   * override this method.
   *
   * @see Controller#canTransition
   */
  protected boolean canTransitionImpl(Object targetStatus, InstanceInfo instance,
                                      Context context, HashMap hash)
  {
    // STARTED or STARTING is allowed only from STOPPED, and STOPPED or STOPPING only from STARTED;
    // any other target is refused. The status is read through getCurrentStatus, so an override of
    // getCurrentStatusImpl applies here.
    if (targetStatus == InstanceStatus.STARTED ||
        targetStatus == InstanceStatus.STARTING)
      return (getCurrentStatus(instance, hash) == InstanceStatus.STOPPED);
    else if (targetStatus == InstanceStatus.STOPPED ||
             targetStatus == InstanceStatus.STOPPING)
      return (getCurrentStatus(instance, hash) == InstanceStatus.STARTED);
    return false;
  }

  /**
   * Calls {@see #doTransitionImpl}.
   *
   * @see Controller#doTransition
   */
  public void doTransition(final Object targetStatus, final Object errorStatus,
                           final InstanceInfo instance, final Context context,
                           final long timeout, final Object memento)
    throws ControllerException
  {
    Runnable closure = new Runnable() {
      public void run() {
        try {
        doTransitionImpl(targetStatus, errorStatus, instance, context,
          timeout, (HashMap)memento);
        }
        catch (ControllerException c) {
          // The checked exception cannot leave run(), so it is wrapped; the uncaught-exception
          // handler records this wrapper, and because it is not a ControllerException the caller
          // receives it wrapped in a further RuntimeException.
          throw new RuntimeException(c);
        }
      }
    };

    // The instance itself is passed as the lock, so the waiting thread and every notifier
    // synchronize on the InstanceInfo object's monitor.
    TransitionSerializer.invokeAndWaitForStatus(closure, targetStatus,
      errorStatus, instance, instance, timeout);
  }

  /**
   * Subclasses should override this method to provide a transition
   * implementation.
   *
   * @see Controller#doTransition
   */
  protected void doTransitionImpl(Object targetStatus, Object errorStatus,
                                  InstanceInfo instance, Context context,
                                  long timeout, HashMap hash)
    throws ControllerException
  { }

  /**
   * Calls {@see #releaseImpl}.
   *
   * @see Controller#release
   */
  public void release(InstanceInfo instance, Object memento)
  { releaseImpl(instance, (HashMap)memento); }

  /**
   * Releases any resources held. Subclasses should override this method.
   *
   * @see Controller#release
   */
  protected void releaseImpl(InstanceInfo instance, HashMap hash)
  { }

  /**
   * Fire a lifecycle event using the <CODE>Object</CODE>s passed in.
   */
  protected void fireLifecycleEvent(Object newStatus, Object lastStatus,
                                    Context context, HashMap hash)
  {
    // This relies on init having stored the InstanceController; the event carries the instance
    // recorded in the memento.
    getInstanceController(hash).fireLifecycleEvent(
                                  new LifecycleEvent(
                                    (InstanceInfo)get(hash, InstanceInfo.class),
                                    newStatus,lastStatus,
                                    context,LifecycleManager.getLogger()));
  }

  /**
   * Calls {@see #setStatusImpl} and fires the {@see LifecycleEvent}.
   *
   * @see Controller#setStatus
   */
  public Object setStatus(Object newStatus, Context context, Object memento)
  {
    // The memento is updated before the event fires, so listeners reading the status see the new
    // value. oldStatus is whatever was stored before, UNKNOWN right after init.
    Object oldStatus = setStatusImpl(newStatus, context, (HashMap)memento);
    fireLifecycleEvent(newStatus, oldStatus, context, (HashMap)memento);
    return oldStatus;
  }

  /**
   * A default implementation that updates the lifecycle memento with
   * the<CODE>Context</CODE> and <CODE>Object</CODE> status passed in.
   */
  protected Object setStatusImpl(Object newStatus, Context context,
                                 HashMap map)
  {
    // A null context keeps the context stored earlier.
    if (context != null)
      set(map, Context.class, context);

    return set(map, InstanceStatus.class, newStatus);
  }

  /**
   * A utility class for serializing and controlling the progress
   * of a transition.
   * <P>
   * A <CODE>LifecycleListener</CODE> is added and the <CODE>Thread</CODE>
   * <CODE>invokeThread</CODE> is started. <CODE>invokeThread</CODE> starts the
   * <CODE>Runnable</CODE>, <CODE>transitionClosure</CODE>, on a
   * <CODE>Thread</CODE> of its own and then sleeps until the timeout.
   * The creating <CODE>Thread</CODE> meanwhile enters a<BR>timed wait state
   * on <CODE>lock</CODE>, waiting for a notification from one of the following,
   * <UL>
   *   <LI>The <CODE>LifecycleListener</CODE>, when a required status or error
   *       <CODE>Object</CODE> has been received
   *   <LI>The uncaught exception handler, when the <CODE>Thread</CODE> running
   *       <CODE>transitionClosure</CODE> throws
   *   <LI><CODE>invokeThread</CODE>, when it times out waiting for the required
   *       status (or error)
   * </UL>
   * <P>
   * The <CODE>Runnable</CODE>, <CODE>transitionClosure</CODE>, is usually an
   * <CODE>inner Class</CODE> (or closure) that makes the transition call and
   * returns immediately.
   */
  protected static class TransitionSerializer implements Runnable,
                                                         LifecycleListener,
                                                         Thread.UncaughtExceptionHandler
  {
    Object requiredStatus, errorStatus;
    Runnable transitionClosure;
    InstanceInfo instance;
    Object lock;
    boolean lockCleared = false;
    LifecycleEvent event;
    Thread invokeThread;
    Throwable throwable;
    long timeout;

    /**
     * Every call builds a new serializer, because the fields hold the state of a single wait.
     */
    private TransitionSerializer() {}

    /**
     * Marks the <CODE>lock</CODE> as cleared and notifies its waiters
     */
    void lockNotify()
    {
      synchronized (lock) {
        // Once set, the flag stops run() from recording a timeout.
        lockCleared = true;
        lock.notifyAll();
      }
    }

    /**
     * Interrupts <CODE>invokeThread</CODE>. See {@see java.lang.Thread#interrupt}
     */
    void interrupt()
    { invokeThread.interrupt(); }

    /**
     * @return the <CODE>LifeCycleEvent</CODE> if there was one
     */
    public Object getLifecycleEvent()
    { return event; }

    /**
     * @return the <CODE>Throwable</CODE> if there was one
     */
    public Throwable getThrowable()
    { return throwable; }

    /**
     * Invoke a <CODE>closure</CODE> and wait in a timed wait state
     * for notification of an <CODE>Object</CODE> <CODE>status</CODE>
     * or <CODE>errorStatus</CODE> from <CODE>instance</CODE>.<P>
     * <CODE>ControllerExceptions</CODE> and timeouts are re-thrown as they are;
     * other <CODE>Throwables</CODE> thrown from the <CODE>closure</CODE>
     * and interruptions are re-thrown wrapped in a
     * <CODE>RuntimeException</CODE>
     *
     * @param closure a <CODE>Runnable</CODE>, usually an inner <CODE>Class</CODE>
     *        that makes the transition call and returns immediately
     * @param status the <CODE>Object</CODE> to wait for from <CODE>instance</CODE>
     * @param errorStatus the <CODE>Object</CODE> to wait for from <CODE>instance</CODE>
     * @param instance the instance
     * @param lock the <CODE>Object</CODE> to wait on and synchronize on
     * @param timeout the number of milliseconds to wait before timing out
     *
     * @throws oracle.jdeveloper.server.lifecycle.spi.ControllerException
     *           ...if there is a problem with the transition
     *         ...if it times out
     */
    public static void invokeAndWaitForStatus(Runnable closure, Object status,
                                              Object errorStatus, InstanceInfo instance,
                                              Object lock, long timeout)
      throws ControllerException
    { (new TransitionSerializer()).invokeAndWaitForStatusImpl(closure, status,
                                                              errorStatus, instance,
                                                              lock, timeout); }

    void invokeAndWaitForStatusImpl(Runnable closure, Object status, Object errorStatus,
                                    InstanceInfo instance, Object lock, long timeout)
      throws ControllerException
    { 
      transitionClosure = closure;
      this.instance = instance;
      requiredStatus = status;
      this.errorStatus = errorStatus;
      this.lock = lock;
      this.timeout = timeout;
      invokeThread = new Thread(this);

      try {
        // The listener is registered before the closure starts so that a status event fired at
        // once is not missed; finally removes it even when the wait is interrupted.
        LifecycleManager.addLifecycleListener(this);

        // invokeThread is started while this thread holds the lock, so no notifier can enter
        // lockNotify until wait() has released the monitor, and an early notification is not lost.
        synchronized (lock) {
          invokeThread.start();

          try {
            // This waits until a notifier clears the lock, as another transition of the instance
            // may wake it first: with no limit for a zero timeout, otherwise timeout+5 ms at a
            // time, so invokeThread, which sleeps timeout+1, records the TimeoutException first
            // even when it runs late.
            while (!lockCleared)
              lock.wait(timeout == 0 ? 0 : timeout+5);
          }
          catch (InterruptedException c) {
            // if interrupted assume status has not been received, and end invokeThread's sleep.
            throwable = c;
            interrupt();
          }
        }
      }
      finally {
        LifecycleManager.removeLifecycleListener(this);
      }

      // A TimeoutException or an ERROR status arrives here as a ControllerException and is
      // rethrown unchanged. When no throwable was recorded, including when errorStatus other than
      // ERROR was received, the method returns normally.
      if (throwable instanceof ControllerException)
        throw (ControllerException)throwable;
      else if (throwable != null)
        throw new RuntimeException(throwable);
    }

    /**
     * Starts <CODE>transitionClosure</CODE> on a <CODE>Thread</CODE> of its own
     * and sleeps until interrupted or until <CODE>timeout</CODE> has passed.
     * On timeout, unless the <CODE>lock</CODE> was already cleared, a
     * <CODE>TimeoutException</CODE> is recorded and the <CODE>lock</CODE>
     * is cleared.
     */ 
    public void run()
    {
      try {
        // The closure runs on its own thread so that a closure which blocks cannot hold up the
        // timeout sleep.
        Thread closureThread = new Thread(transitionClosure);
        closureThread.setUncaughtExceptionHandler(this);
        closureThread.start();

        // Zero timeout sleeps Integer.MAX_VALUE milliseconds, about 24.8 days, so in practice only
        // an interrupt or an exception ends the sleep.
        Thread.sleep((timeout == 0 ? Integer.MAX_VALUE : timeout+1));

        // A notification that has already cleared the lock suppresses the timeout. The flag is
        // read under the lock, so a notification arriving now is not reported as a timeout.
        synchronized (lock) {
          if (!lockCleared) {
            throwable = new TimeoutException("Timed out, waiting for notification from instance");
            lockNotify();
          }
        }
      }
      catch (InterruptedException f) { /* ignore */ }
      catch (Throwable f) {
        // f wrapped up again and re-thrown from invokeAndWaitForStatusImpl above
        throwable = f;
        lockNotify();
      }
    }

    /**
     * Implements {@see oracle.jdeveloper.server.lifecycle.LifecycleListener#statusChanged}
     * to get notification of when a desired status (or error) has been received.
     */
    public void statusChanged(LifecycleEvent event)
    {
      Object status = event.getStatus();

      // Statuses are compared by identity and the instance by equals(). ERROR ends the wait even
      // when it is neither the required nor the error status.
      if ((status == requiredStatus || status == errorStatus ||
          status == InstanceStatus.ERROR) && event.getInstanceInfo().equals(
                                                                   instance)) {
        this.event = event;

        if (status==InstanceStatus.ERROR)
          throwable = new ControllerException("Error starting Server Instance.");

        lockNotify();
        // Wakes invokeThread from its sleep so that it ends without recording a timeout; its
        // InterruptedException is ignored.
        interrupt();
      }
    }

    /**
     * Implementation of {@see Thread.UncaughtExceptionHandler#uncaughtException} to
     * get notification of an Exception thrown by the <CODE>Thread</CODE> that invokes
     * <CODE>transitionClosure</CODE>.
     */
    public void uncaughtException(Thread t, Throwable e)
    {
      // The throwable is stored before the lock is cleared, so the waiting thread sees it after
      // waking.
      throwable = e;
      lockNotify();
      interrupt();
    }
  }

  /**
   * An exception thrown when a transition times out while awaiting
   * notification from the server instance.
   */
  public static class TimeoutException extends ControllerException
  {
    public TimeoutException(String msg)
    { super(msg); }
  }
}
