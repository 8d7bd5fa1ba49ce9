/*
 * Maps a card data error code to a CardDetailsException that carries the code unchanged and a
 * fixed upper-case message.
 */
package yes.yeseft.services;

/**
 * Makes the CardDetailsException for one of the card data errors found by
 * CardUtils.
 */
public class CardDetailsExceptionFactory {

    public static CardDetailsException getCardDetailsException(int errorCode) {
        // Any unlisted code still yields an exception: 6, for example, gives "CARD DATA ERROR 6".
        String msg = switch (errorCode) {
            case 1 -> "KEYED DATA: NO FIELD SEPARATOR";
            case 2 -> "CARD DATA TOO SHORT";
            case 3 -> "TRACK 2: NO START SENTINEL";
            case 4 -> "TRACK 2: NO FIELD SEPARATOR";
            case 5 -> "INVALID CARD DATA";
            case 7 -> "CARD NOT SUPPORTED";
            case 12 -> "INVALID EXPIRY DATE";
            case 19 -> "CHIP CARD: INSERT CARD";
            case 21 -> "INVALID SERVICE CODE";
            case 22 -> "INVALID START DATE";
            case 23 -> "CARD NOT YET VALID";
            case 27 -> "UNKNOWN FUEL CARD TYPE";
            default -> "CARD DATA ERROR " + errorCode;
        };
        return new CardDetailsException(errorCode, msg);
    }
}
