package DordaVan;

/**
 * Base of the item types; declares nothing.
 */
public class BaseItem {
}
