/*
 * Keeps the last two values; add returns the value added two calls earlier, or 0.
 */
package br.com.dalvelio.realbass;

public class Pilha {

	private int last = 0;
	private int beforeLast = 0;

	public Pilha() {
	}

	public int add(int value) {
		int ret = beforeLast;
		beforeLast = last;
		last = value;
		return ret;
	}
}
