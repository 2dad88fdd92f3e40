package kandy.android.gasmileage;

public final class BuildConfig {
    /** デバッグ・ビルドの場合のみtrue、そうでない場合はfalse。 */
    public final static boolean DEBUG = false;
}
