package ObveNor;

import java.util.ArrayList;

class UserAccounts extends ArrayList<UserAccount> {
  UserAccount findUser(String name) {
    for (UserAccount account : this) {
      if (account.name.equals(name)) {
        return account;
      }
    }
    return null;
  }
}
