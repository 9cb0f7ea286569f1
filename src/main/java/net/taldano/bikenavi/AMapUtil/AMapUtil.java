/*
 * Formats route durations in seconds and lengths in metres as short Chinese text, choosing the
 * unit by thresholds.
 */
package net.taldano.bikenavi.AMapUtil;

import java.text.DecimalFormat;

public class AMapUtil {

    /** Seconds as short text: 45秒, 12分钟, 1小时5分钟, 2小时. */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            // Leftover minutes after whole hours, with seconds dropped: 3900 gives 300 / 60 = 5,
            // so 1小时5分钟, while 7200 gives 0 and the minute part is left out.
            int minute = second % 3600 / 60;
            return second / 3600 + "小时" + (minute > 0 ? minute + "分钟" : "");
        }
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return second + "秒";
    }

    /** Metres as short text: 850米, 1.2公里. */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter >= 1000) {
            // 0.# keeps at most one decimal: 1234 gives 1.234, shown as 1.2公里.
            return new DecimalFormat("0.#").format(lenMeter / 1000.0) + "公里";
        }
        return lenMeter + "米";
    }
}
