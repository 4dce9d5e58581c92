/*
 * Bundles an AlmanacBean, a DrawBean and an AstroBean into one Serializable object. Each part is
 * set on its own and may be null.
 */
package cn.ixtatia.miya.data.bean;

public class OneBean extends BaseBean{

	private AlmanacBean almanac;//黄历
	private DrawBean draw;//圣签
	private AstroBean astro;//星座运势

	public AlmanacBean getAlmanac() {
		return almanac;
	}

	public AstroBean getAstro() {
		return astro;
	}

	public DrawBean getDraw() {
		return draw;
	}

	public void setAlmanac(AlmanacBean almanac) {
		this.almanac = almanac;
	}

	public void setAstro(AstroBean astro) {
		this.astro = astro;
	}

	public void setDraw(DrawBean draw) {
		this.draw = draw;
	}
}
