/*
 * Declares no members, so all its behaviour comes from DbFactory.
 */
package DordaVan;

public class JsonDbFactory extends DbFactory {
}
