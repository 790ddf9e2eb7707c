package common.shared.app.model;

/**
 * The account a top-up is paid into.
 */
public class TopUpTarget {

    /**
     * This is posted as account_uid.
     */
    public String accountUid;
    /**
     * This is shown in the dialog title.
     */
    public String name;
}
