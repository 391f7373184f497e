package androidx.base;

import com.github.tvbox.osc.player.MyVideoView;
import com.github.tvbox.osc.player.render.PlayerViewRenderView;

import org.json.JSONObject;

import java.util.ArrayList;

import is.xyz.mpv.MPVLib;
import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.PlayerFactory;
import xyz.doikki.videoplayer.render.RenderViewFactory;
import xyz.doikki.videoplayer.render.TextureRenderViewFactory;

/**
 * Player types and their engines. A config ("pl") names the type: 0 the system player, 1 IJK,
 * 2 Exo, 3 mpv; 10 and up are external players. Types whose engine this build lacks fall back to
 * Exo. "sc" is the scale type (DKPlayer's screen scale), "sp" the speed.
 */
public final class PlayerHelper {
    public static final int SYSTEM = 0;
    public static final int IJK = 1;
    public static final int EXO = 2;
    public static final int MPV = 3;

    private PlayerHelper() {
    }

    /** The internal player types this build can play with. */
    public static ArrayList<Integer> getAvailablePlayers() {
        ArrayList<Integer> types = new ArrayList<>();
        types.add(SYSTEM);
        types.add(EXO);
        if (MPVLib.isAvailable()) types.add(MPV);
        return types;
    }

    /** An internal type this build has: the type itself, else Exo. External types pass through. */
    public static int normalizePlayType(int type) {
        if (type >= 10) return type;
        return getAvailablePlayers().contains(type) ? type : EXO;
    }

    public static int getRealPlayerType(int type) {
        return normalizePlayType(type);
    }

    public static String getPlayerName(int type) {
        switch (type) {
            case SYSTEM:
                return "系统播放器";
            case IJK:
                return "IJK播放器";
            case EXO:
                return "Exo播放器";
            case MPV:
                return "MPV播放器";
            default:
                return "外部播放器";
        }
    }

    public static String getScaleName(int scale) {
        switch (scale) {
            case 1:
                return "16:9";
            case 2:
                return "4:3";
            case 3:
                return "填充";
            case 4:
                return "原始";
            case 5:
                return "裁剪";
            default:
                return "默认";
        }
    }

    /** The key under which a video's chosen subtitle file is cached. */
    public static String getSubtitleCacheKey(String subtitleKey) {
        return "subtitle_path_" + subtitleKey;
    }

    public static PlayerFactory<AbstractPlayer> playerFactory(int type) {
        if (type == SYSTEM) {
            PlayerFactory factory = AndroidMediaPlayerFactory.create();
            return factory;
        }
        if (type == MPV) {
            return new PlayerFactory<AbstractPlayer>() {
                @Override
                public AbstractPlayer createPlayer(android.content.Context context) {
                    return new MpvPlayerAdapter(context);
                }
            };
        }
        return new PlayerFactory<AbstractPlayer>() {
            @Override
            public AbstractPlayer createPlayer(android.content.Context context) {
                return new ExoPlayerAdapter(context);
            }
        };
    }

    /** Exo shows in a PlayerView; the other engines draw on a TextureView. */
    public static RenderViewFactory renderViewFactory(int type) {
        if (type == EXO) {
            return new RenderViewFactory() {
                @Override
                public xyz.doikki.videoplayer.render.IRenderView createRenderView(android.content.Context context) {
                    return new PlayerViewRenderView(context);
                }
            };
        }
        return TextureRenderViewFactory.create();
    }

    /** Sets the video view up for a player config: engine, render view, scale and speed. */
    public static void applyConfig(MyVideoView videoView, JSONObject config) {
        if (videoView == null) return;
        int type = getRealPlayerType(config == null ? EXO : config.optInt("pl", EXO));
        if (type >= 10) type = EXO;
        videoView.setPlayerFactory(playerFactory(type));
        videoView.setRenderViewFactory(renderViewFactory(type));
        videoView.playerType = type;
        videoView.setScreenScaleType(PlayerConfigUtils.getScale(config));
        videoView.speed = PlayerConfigUtils.getSpeed(config);
    }

    /** Before a retry: a stalled hardware decode is retried with software decoding. */
    public static void prepareRetry(MyVideoView videoView, boolean retry, Object option) {
        if (retry && Boolean.FALSE.equals(option)) videoView.hardDecode = false;
    }
}
