package cz.contract;

/**
 * An item that can be put on the shopping list: an offer or a baby program item.
 */
public interface ShopEntity {

    long getServerId();

    long getId();

    String getName();

    String getThumbnailUrl();

    boolean isBabyProgram();
}
