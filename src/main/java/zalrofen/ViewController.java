/*
 * Controls a view's lifecycle and visibility, and exposes its Recording renderer through
 * getRenderer.
 */
package zalrofen;

import app.recorder.Recording;

public interface ViewController
{
    void pause();
    
    void resume();
    
    boolean isActive();
    
    void start();
    
    Recording getRenderer();
    
    void stop();
    
    void destroy();
    
    void setVisibility(final int p0);
}
