// Mutable int holder
final class IntValue {
	/**
	 * Public and mutable so a callee can hand a value back through it.
	 */
	public int value;
	
	public IntValue(int value) {
		this.value = value;
	}
}
