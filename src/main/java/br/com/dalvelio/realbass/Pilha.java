package br.com.dalvelio.realbass;

public class Pilha {

	private int e1 = 0;
	private int e2 = 0;

	public Pilha() {
	}

	/**
	 * Returns the value added two calls earlier, or 0 at first: add(5), add(7), add(9) return 0,
	 * 0, 5.
	 */
	public int add(int value) {
		int ret = e2;
		e2 = e1;
		e1 = value;
		return ret;
	}
}
