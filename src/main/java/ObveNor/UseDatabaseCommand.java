package ObveNor;

class UseDatabaseCommand extends crd {
	
	@Override
	protected void w() throws Exception {
	}

	@Override
	protected kob a(kob m) throws Exception {
		return m;
	}
	
	@Override
	public kob b() throws Exception {
		// Only when a catalog is set
		String catalog = h.w().b();
		// The catalog is switched only when the value is not empty. With no catalog set, the
		// command still returns the fqd result.
		if (!zff.H(catalog)) {
			lsc.a(catalog, false);
		}
		
		return new fqd(b, null).a(0).b();		
	}
}
