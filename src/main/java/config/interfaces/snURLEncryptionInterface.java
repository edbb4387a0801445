package config.interfaces;

/**
 * Only the two string names for encryption field types live here.
 */
public interface snURLEncryptionInterface{
	//string values denoting encryption field type
	public static final	String		snKunchika		=	"kunchika";
	public static final	String		snTaalaka		=	"taalaka";
}
