/*
 * Checks that a positive click and a cancel each call the host once, the shared no-op listener
 * does not, and the result listener stores the clicked value.
 */
package ads.core;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class DialogListenersTest {

    @Test
    public void aClickOrACancelTellsTheHostAndTheResultKeepsTheChoice() {
        int[] closed = {0};
        DialogHost host = () -> closed[0]++;
        new CallbackClickListener(host).onClick(null, DialogInterface.BUTTON_POSITIVE);
        new CancelListener(host).onCancel(null);
        NoOpClickListener.INSTANCE.onClick(null, 0);
        assertEquals(2, closed[0]);

        AtomicInteger result = new AtomicInteger(-5);
        // Starting at -5 shows that the 2 came from the click.
        new SetResultClickListener(result).onClick(null, 2);
        assertEquals(2, result.get());
    }
}
