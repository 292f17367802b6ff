/*
 * Mutable pair of a label and an integer count, with no validation; both fields can be replaced
 * after construction.
 */
package app.effects;

public class NamedCount {
	private String label;
	private int count;

	public NamedCount(String label, int count) {
		this.label = label;
		this.count = count;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getCount() {
		return this.count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
