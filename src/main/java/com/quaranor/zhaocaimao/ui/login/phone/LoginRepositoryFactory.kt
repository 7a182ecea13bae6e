package com.quaranor.zhaocaimao.ui.login.phone

import com.quaranor.zhaocaimao.ui.login.LoginRepository

object LoginRepositoryFactory : () -> LoginRepository {
    /**
     * Each call builds a new LoginRepository, so no instance is shared.
     */
    override fun invoke(): LoginRepository {
        return LoginRepository()
    }
}
