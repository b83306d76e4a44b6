package cn.beecloud;

/** Test code only: switches the billing stand-in between unpaid (its default) and paid. */
public class BCPayTests {
    public static void setPaid(boolean paid) {
        BCPay.paidForTest = paid;
    }
}
