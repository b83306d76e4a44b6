/*
 * No-argument callback, twoChoiceSure, invoked for the confirming choice.
 */
package vstc.BAYI.able;

public interface TwoChoiceCallBack {
    void twoChoiceSure();
}
