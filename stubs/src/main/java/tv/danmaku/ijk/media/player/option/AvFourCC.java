// Stands in for the maker's pixel format codes: the FourCC of each overlay format.
package tv.danmaku.ijk.media.player.option;

public class AvFourCC {
    public static final int SDL_FCC_YV12 = 'Y' | 'V' << 8 | '1' << 16 | '2' << 24;
    public static final int SDL_FCC_RV32 = 'R' | 'V' << 8 | '3' << 16 | '2' << 24;
}
