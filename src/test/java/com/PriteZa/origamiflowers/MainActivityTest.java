package com.PriteZa.origamiflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.PriteZa.origamiflowers.activity.MainActivity;
import com.PriteZa.origamiflowers.adapter.OrigamiAdapter;
import com.PriteZa.origamiflowers.model.BaseOrigamiAdapterItem;
import com.PriteZa.origamiflowers.model.OrigamiAdapterItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppHarness {

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (BaseOrigamiAdapterItem item : ((OrigamiAdapter) list.getAdapter()).getData())
            names.add(item instanceof OrigamiAdapterItem ? ((OrigamiAdapterItem) item).getOrigamiItem().getName() : "push ad");
        return names;
    }

    @Test
    public void startCountsTracksFetchesAndFillsThreePages() throws Exception {
        MainActivity activity = startMain().get();

        ProgressDialog downloading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.message_downloading), org.robolectric.Shadows.shadowOf(downloading).getMessage());
        assertFalse(downloading.isShowing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("app_launch_count", 0));
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("Launch Game"));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(java.util.Arrays.asList("push ad", "Rose", "Tulip", "Lily", "Lotus"), names(list(activity, 0)));
        assertEquals(0, list(activity, 1).getAdapter().getItemCount());
    }

    @Test
    public void rowShowsNameStepCountAndThumbnail() throws Exception {
        View row = row(list(startMain().get(), 0), 2);

        assertEquals("Tulip", ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals("3 steps", ((TextView) row.findViewById(R.id.tv_steps)).getText().toString());
        // the finished model's picture, 0.gif, is 200 px wide (the steps' 160), shown at a quarter
        Drawable thumbnail = ((ImageView) row.findViewById(R.id.imv_item_image)).getDrawable();
        assertEquals(50, ((BitmapDrawable) thumbnail).getBitmap().getWidth());
    }
}
