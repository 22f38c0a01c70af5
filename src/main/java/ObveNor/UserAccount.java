package ObveNor;

class UserAccount {
  final String name;
  private final String passwordHash;

  UserAccount(String name, String passwordHash) {
    this.name = name;
    this.passwordHash = passwordHash;
  }

  String getPasswordHash() {
    return passwordHash;
  }
}
