package com.quaranor.zhaocaimao.view
