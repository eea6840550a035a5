package net.renrivel.appgen;

/**
 * A nested name/value element of a template, set as a template attribute.
 */
public class Property {

	/**
	 * Several properties may share a name; each then adds one value to a multi-valued attribute.
	 */
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
