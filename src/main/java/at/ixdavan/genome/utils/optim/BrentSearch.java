/*
 * Widens a bracket until three points enclose a minimum of a one-dimensional function, returning
 * results through mutable holders. Each loop pass tries the minimum of a parabola through the
 * three points and otherwise steps outward by the golden ratio.
 */
package at.ixdavan.genome.utils.optim;

class BrentSearch{

	/** Brackets a minimum of 'func' starting from the points 'ax' and 'bx'. On return 'ax', 'bx' and 'cx'
	  * bracket the minimum and 'fa', 'fb' and 'fc' hold the function values at these points. */
	static public void brentSearch(DoubleHolder ax, DoubleHolder bx, DoubleHolder cx, DoubleHolder fa, DoubleHolder fb, DoubleHolder fc, ScalarFunction func){
		double ulim, u, r, q, fu;
		DoubleHolder dum = new DoubleHolder();

		fa.value = func.evaluate(ax.value);
		fb.value = func.evaluate(bx.value);
		if (fb.value > fa.value) {
			MathUtil.shift(dum,ax,bx,dum);MathUtil.shift(dum,fb,fa,dum);
		}
		// The third point lies past bx by 1.618034 times the gap; ax=0 and bx=1 give cx=2.618034.
		cx.value = (bx.value)+1.618034*(bx.value-ax.value);
		fc.value = func.evaluate(cx.value);
		// Runs while the function still falls at cx; it stops once fb is no higher than fc.
		while (fb.value > fc.value) {
			r = (bx.value-ax.value)*(fb.value-fc.value);
			q = (bx.value-cx.value)*(fb.value-fa.value);
			// Math.max keeps the magnitude argument at least 1e-20, so equal q and r do not divide
			// by zero.
			u = (bx.value)-((bx.value-cx.value)*q-(bx.value-ax.value)*r)/
				(2.0*MathUtil.sign(Math.max(Math.abs(q-r),1e-20),q-r));
			// A parabolic step may reach at most 100 times the bx-to-cx gap past bx.
			ulim=(bx.value)+100.0*(cx.value-bx.value);
			if ((bx.value-u)*(u-cx.value) > 0.0) {
				fu=func.evaluate(u);
				if (fu < fc.value) {
					ax.value=bx.value; bx.value=u; fa.value=fb.value; fb.value=fu; return;
				} else if (fu > fb.value) {
					cx.value=u; fc.value=fu; return;
				}
				u=(cx.value)+1.618034*(cx.value-bx.value);
				fu=func.evaluate(u);
			} else if ((cx.value-u)*(u-ulim) > 0.0) {
				fu=func.evaluate(u);
				if (fu < fc.value) {
					DoubleHolder uRef = new DoubleHolder(u);
					MathUtil.shift(bx,cx,uRef,new DoubleHolder(uRef.value+1.618034*(uRef.value-cx.value)));
					u = uRef.value;
					DoubleHolder fuRef = new DoubleHolder(fu);
					MathUtil.shift(fb,fc,fuRef,new DoubleHolder(func.evaluate(u)));
					fu = fuRef.value;
				}
			} else if ((u-ulim)*(ulim-cx.value) >= 0.0) {
				u=ulim;
				fu=func.evaluate(u);
			} else {
				u=(cx.value)+1.618034*(cx.value-bx.value);
				fu=func.evaluate(u);
			}
			MathUtil.shift(ax,bx,cx,new DoubleHolder(u));MathUtil.shift(fa,fb,fc,new DoubleHolder(fu));
		}
	}
}
