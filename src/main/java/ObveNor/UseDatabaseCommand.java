package ObveNor;

class UseDatabaseCommand extends SessionCommand {
	
	@Override
	protected void w() throws Exception {
	}

	@Override
	protected ExecutionResult a(ExecutionResult m) throws Exception {
		return m;
	}
	
	@Override
	public ExecutionResult execute() throws Exception {
		// Only when a catalog is set
		String catalog = request.database().name();
		// The catalog is switched only when the value is not empty. With no catalog set, the
		// command still returns an empty result.
		if (!StringUtil.isNullOrEmpty(catalog)) {
			SessionConnection.useDatabase(catalog, false);
		}
		
		return new ResultBuilder(statement, null).withCount(0).build();		
	}
}
