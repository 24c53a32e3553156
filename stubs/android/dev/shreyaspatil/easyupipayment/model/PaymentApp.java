// Stand-in for the EasyUpiPayment library's choice of UPI app; the stand-in opens no app, so it is
// only a name.
package dev.shreyaspatil.easyupipayment.model;

public enum PaymentApp {
    ALL,
    GOOGLE_PAY
}
