/*
 * Holds one entry shown in lists or played. The constructor fixes its identity, display text, url
 * and live flag, while the mutable fields are filled in afterwards by MediaParser or from stored
 * queue rows.
 */
package app.livre.handlers;

/**
 * One channel, movie, series, episode or local video. category is the channel group or VOD genre;
 * item and episode are the ids the source request sends; kind is the container of a known url.
 */
public final class CatalogItem {
    public final String id;
    public final String title;
    public final String subtitle;
    public final String imageUrl;
    public final String url;
    public final boolean live;
    public String category = "";
    public String item = "";
    public String episode = "";
    public String kind = "";
    /**
     * Set by MediaParser.parse only for non-channel entries whose type is "series".
     */
    public boolean hasSeasons;

    public CatalogItem(String id, String title, String subtitle, String imageUrl, String url, boolean live) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.url = url;
        this.live = live;
    }
}
