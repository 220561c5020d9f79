package com.app.twc.sxp;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.app.twc.sxp.Activity.BackgroundActivity;

import org.junit.Test;

/**
 * The README's start command (not a test): SXP in Robolectric, its Android host here, against the server stand-in,
 * from the launcher to the main window; prints what the dashboard shows.
 */
public class Start extends SxpTest {

    @Test
    public void start() throws Exception {
        BackgroundActivity main = hauptfenster();
        TableLayout dashboard = main.findViewById(R.id.tb_dashboard);
        await(() -> dashboard.getChildCount() > 0);
        System.out.println(main.getTitle() + " dashboard:");
        for (int i = 0; i < dashboard.getChildCount(); i += 2) {
            TableRow row = (TableRow) dashboard.getChildAt(i);
            TextView price = (TextView) row.getChildAt(1);
            System.out.printf("%-10s %s%n", ((TextView) row.getChildAt(0)).getText(), price.getText());
        }
    }
}
