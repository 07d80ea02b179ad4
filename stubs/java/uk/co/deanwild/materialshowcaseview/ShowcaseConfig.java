// Stand-in for MaterialShowcaseView's ShowcaseConfig: holds the delay the app sets (the sequence is not given a config).
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    private long mDelay;

    public void setDelay(long delay) {
        mDelay = delay;
    }
}
