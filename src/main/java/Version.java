/*
 * Prints a banner with the library version, then a report of the running JVM, operating system,
 * key directories, user account and memory figures to standard output. Each value comes from a
 * system property, with a fallback when it is missing, or from the Runtime.
 */
import com.valvolia.util.widgets.ScreenPos;

public class Version {

	public static void main(String[] args) {
		// java.version, java.vendor and os.name default to null so the summary line below can
		// print "Jvm Unknown" or drop a part entirely; os.arch defaults to an empty string and is
		// printed as is.
		String version = System.getProperty("java.version", null);
		String vendor = System.getProperty("java.vendor", null);
		String osname = System.getProperty("os.name", null);
		String osarch = System.getProperty("os.arch", "");

	    System.out.println("\n****************************************************************\n");
	    System.out.println(" Utilities library by Paul Sample                               ");
	    System.out.println(" Check software using this library on https://www.sampleapps.example  ");
	    System.out.println(" This library has been developed and used since 2002            ");
	    System.out.println(" Current version : "+com.valvolia.util.widgets.ScreenPos.libVersion);
		System.out.println("\n****************************************************************\n");
		// When os.name is missing, the architecture and OS version are left out together with it,
		// not just the OS name.
		System.out.println((version == null ? "Jvm Unknown" : "Jvm " + version) + ' '
				+ (vendor == null ? "" : "from " + vendor) + "    " + (osname == null ? "" : "OS:" + osname
				 + " Architecture:" + osarch + "   Version:" + System.getProperty("os.version", "(unknown version)")));
		System.out.println("Java installation directory:" + System.getProperty("java.home", "unknown"));
		System.out.println("Java classpath:" + System.getProperty("java.class.path", "unknown"));
		System.out.println("Default temp directory path:" + System.getProperty("java.io.tmpdir", "unknown"));
		System.out.println("User's account name:" + System.getProperty("user.name", "unknown"));
		System.out.println("User's home directory:" + System.getProperty("user.home", "unknown"));
		System.out.println("User's current working directory:" + System.getProperty("user.dir", "unknown"));
		// Runtime reports bytes; integer division by 1024 truncates, so 1,500 bytes shows as 1k.
		System.out.println("Memory free:"+Runtime.getRuntime().freeMemory()/1024+"k Tot:"+Runtime.getRuntime().totalMemory()/1024+"k Max:"+Runtime.getRuntime().maxMemory()/1024+"k");		
	}
}
