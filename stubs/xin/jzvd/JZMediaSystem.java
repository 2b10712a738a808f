// Stand-in for the xin.jzvd video player fork (not served): names the media engine passed to
// setUp. This stand-in decodes nothing, so it is only a marker.
package xin.jzvd;

public class JZMediaSystem {
}
