/*
 * Base for publishers bound to a target object. It holds a publish state that starts Unpublished
 * and is written under a lock that subclasses share through the protected lock field.
 */
package org.obvara.publish;

public abstract class AbstractPublisher implements StateAware
{
    private Object target = null;
    
    public AbstractPublisher(Object target)
    {
        this.target = target;
    }
  
    protected final Object lock = new Object();

    
    private  PublishState state = PublishState.Unpublished;
    @Override
    public void setState(PublishState state)
    {
        synchronized(lock)
        {
            this.state = state;
        }
        
    }
    
}
