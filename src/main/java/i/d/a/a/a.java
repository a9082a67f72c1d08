package i.d.a.a;

/**
 * Holds the separator that the hashtag copy sheets put before each tag name
 * (TagListActivity.HashtagCopyDialog, HashtagGeneratorFragment.CopyHashtagSheet): a space, the
 * same separator on which typed tags are split.
 */
public class a {
    public static final String a_4 = " ";
}
