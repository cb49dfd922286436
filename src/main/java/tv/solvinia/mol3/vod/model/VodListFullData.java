package tv.solvinia.mol3.vod.model;

/**
 * Do not use
 */
@Deprecated
public class VodListFullData extends VodItemBase {
}
