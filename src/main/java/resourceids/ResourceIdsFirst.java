/*
 * Holds one integer resource id, assigned once in the static initializer.
 */
package resourceids;

public abstract class ResourceIdsFirst
{
    public static final int resourceId;
    static {
        resourceId = 2130968892;
    }
}
