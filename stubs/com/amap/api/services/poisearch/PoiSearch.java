// Stand-in for the AMap search SDK (its server can't be reached here): finds the places in
// stubs/places.tsv whose name holds the keyword in the query's city; when that city has none,
// suggests the cities that do.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        String keyword = query.getQueryString() == null ? "" : query.getQueryString().trim();
        if (keyword.isEmpty()) {
            PlaceData.post(() -> listener.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER));
            return;
        }
        ArrayList<PoiItem> pois = new ArrayList<>();
        List<SuggestionCity> cities = new ArrayList<>();
        List<String> cityCodes = new ArrayList<>();
        // All matches come back at once, with no paging as in the real search.
        for (String[] row : PlaceData.ROWS) {
            if (!row[3].contains(keyword)) continue;
            if (PlaceData.inCity(row, query.getCity())) {
                pois.add(new PoiItem(PlaceData.point(row), row[3], row[4]));
            } else if (!cityCodes.contains(row[0])) {
                cityCodes.add(row[0]);
                cities.add(new SuggestionCity(row[1], row[0]));
            }
        }
        PoiResult result = new PoiResult(query, pois, pois.isEmpty() ? cities : new ArrayList<>());
        PlaceData.post(() -> listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    public static class Query {

        private final String queryString, city;

        /**
         * The category is ignored; the real search filters by it.
         */
        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCity() {
            return city;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
