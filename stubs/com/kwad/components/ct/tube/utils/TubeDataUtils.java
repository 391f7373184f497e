package com.kwad.components.ct.tube.utils;

import com.kwad.components.ct.api.tube.TubeEpisodeHomeParam;
import com.kwad.components.ct.response.model.CtPhotoInfo;
import com.kwad.components.ct.response.model.tube.TubeInfo;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.tube.KSTubeDetailParam;

import java.util.Locale;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: tube texts and conversions. */
public class TubeDataUtils {
    /** "全N集" for a finished tube, else "更新至第N集". */
    public static String getTubeDesc(TubeInfo t) {
        return t.finished ? "全" + t.totalEpisodeCount + "集" : "更新至第" + t.totalEpisodeCount + "集";
    }

    /** A play count, in 万 from ten thousand on (one decimal, dropped when .0). */
    public static String formatPlayCount(long count) {
        if (count < 10000) return count + "次播放";
        String s = String.format(Locale.ROOT, "%.1f", count / 10000.0);
        if (s.endsWith(".0")) s = s.substring(0, s.length() - 2);
        return s + "万次播放";
    }

    /** The content page's start for the param; null when it names no tube. */
    public static TubeEpisodeHomeParam toEpisodeHomeParam(KSTubeDetailParam p) {
        if (p == null || p.tubeId <= 0) return null;
        return new TubeEpisodeHomeParam(p.tubeId, Math.max(1, p.episodeNumber));
    }

    /** Which tube and episode the photo is; null when it is no episode. */
    public static KsContentPage.TubeData getTubeData(CtPhotoInfo photo) {
        TubeInfo t = photo.tubeInfo;
        if (t == null) return null;
        KsContentPage.TubeData d = new KsContentPage.TubeData();
        d.tubeId = t.tubeId;
        d.tubeName = t.name;
        d.episodeNumber = photo.episodeNumber;
        d.totalEpisodeCount = t.totalEpisodeCount;
        return d;
    }
}
