// Stand-in for the GuideView (showcase) library's DismissType, which is not served here: how the
// guide overlay is closed.
package smartdevelop.ir.eram.showcaseviewlib.config;

/**
 * The library's enum has further values besides anywhere.
 */
public enum DismissType {
    /** A tap anywhere on the overlay closes it. */
    anywhere
}
