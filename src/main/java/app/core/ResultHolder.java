/*
 * Copies three values out of a ResultBuilder and casts each one. A builder value of the wrong type
 * raises ClassCastException in the constructor, while null values pass through.
 */
package app.core;

public final class ResultHolder {

    public final ImagePreviewContent primary;
    public final Integer count;
    public final ResultExtra extra;

    public ResultHolder(ResultBuilder builder) {
        this.primary = (ImagePreviewContent) builder.primary;
        this.count = (Integer) builder.count;
        this.extra = (ResultExtra) builder.extra;
    }
}
