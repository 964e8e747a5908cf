package app.theme;

/**
 * Key of a theme colour; resolveColor looks it up in the current palette.
 */
public interface EosUiColorKey {
}
