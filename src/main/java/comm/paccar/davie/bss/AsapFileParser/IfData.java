/*
 * Holds a name string with get and set access, empty until set.
 */
package comm.paccar.davie.bss.AsapFileParser;

public class IfData {

	private String Name = "";
	private String LocalIdentifier = "";
	private String Offset = "";
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
}
