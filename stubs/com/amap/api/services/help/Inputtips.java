// Stand-in for the AMap search SDK (its server can't be reached here): suggests the names in
// stubs/places.tsv that hold the keyword, in the query's city when it is limited to it.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    private final InputtipsQuery query;
    private InputtipsListener listener;

    /**
     * The context is ignored; the real class needs it to reach the server.
     */
    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        String keyword = query.getKeyword() == null ? "" : query.getKeyword().trim();
        List<Tip> tips = new ArrayList<>();
        for (String[] row : PlaceData.ROWS) {
            if (row[3].contains(keyword) && (!query.getCityLimit() || PlaceData.inCity(row, query.getCity()))) {
                tips.add(new Tip(row[3], row[2]));
            }
        }
        PlaceData.post(() -> listener.onGetInputtips(keyword.isEmpty() ? null : tips,
                keyword.isEmpty() ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER : AMapException.CODE_AMAP_SUCCESS));
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }
}
