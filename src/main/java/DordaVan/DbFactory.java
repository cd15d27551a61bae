package DordaVan;

public class DbFactory {
}
