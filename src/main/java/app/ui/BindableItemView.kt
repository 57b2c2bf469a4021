package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

/**
 * Базовое представление, используемое для отображения [Item].
 * Адаптер ресайклера будет обновлять объект, отображаемый этим представлением.
 * Наследники должны определить метод [bindContent], отображающий поля
 * элемента данных [Item], который сейчас отображает данное представление.
 */
abstract class BindableItemView(context: Context?) : RelativeLayout(context) {
	constructor(context: Context?, layoutId: Int) : this(context) {
		setContentView(layoutId)
	}
	
	/**
	 * Inflates into this view, attaching the layout's children to it.
	 */
	open fun setContentView(layoutId: Int) {
		LayoutInflater.from(context).inflate(layoutId, this)
	}
	
	/**
	 * Поле объекта, отображаемое данным представлением в данный момент
	 */
	var currentObject: Any? = null
	/**
	 * Обёртка, в которой заключается объект, отображаемый данным представлением
	 */
	var currentItem: Item? = null
	/**
	 * Текущий подпредставитель данного представления, установленный адаптером ресайклера
	 */
	var currentHolder: ItemViewHolder? = null
	
	/**
	 * Привязывает представление к элементу списка и его подпредставителю,
	 * отображает содержимое элемента и настраивает обработку нажатий.
	 */
	open fun bind(item: Item, previousItem: Item?, nextItem: Item?, holder: ItemViewHolder?, callbacks: CellCallbacks) {
		// Fields are set before bindContent and the click setup, so both see the new item.
		currentObject = item.tag
		currentHolder = holder
		currentItem = item
		bindContent(item.tag, item)
		setupClickListener(item, callbacks)
	}
	
	private var wrappedClickListener: View.OnClickListener? = null
	protected var clickListener: View.OnClickListener? = null
		private set

	open fun setupClickListener(item: Item, callbacks: CellCallbacks) {
		val listener = when {
			item.isVisible -> {
				// Created once and reused; it reads clickListener and the current fields at click
				// time, so later binds need no new listener.
				if (wrappedClickListener == null) {
					wrappedClickListener = View.OnClickListener {
						if (clickListener != null) {
							clickListener?.onClick(it)
						} else {
							callbacks.bindHolder(currentObject, currentHolder, currentItem)
						}
					}
				}
				wrappedClickListener
			}
			// Built only once; afterwards this branch is skipped and the registered listener stays
			// as it was.
			cachedListener == null && clickListener != null -> {
				cachedListener = View.OnClickListener { 
					clickListener?.onClick(it) 
				}
				cachedListener
			}
			else -> null
		}
		if (listener != null) {
			super.setOnClickListener(listener)
		}
	}
	
	/**
	 * Only stores the listener; it reaches the View through the wrapper in setupClickListener, not
	 * directly.
	 */
	override fun setOnClickListener(listener: OnClickListener?) {
		this.clickListener = listener
	}
	
	private var cachedListener: View.OnClickListener? = null
	
	/**
	 * Наследники должны определить метод [bindContent], чтобы это
	 * представление отображало свои данные. 
	 * @param content поле объекта [Item], отображаемое данным представлением
	 * @param item обёртка [Item], заключающая в себя отображаемый объект
	 * @see Item
	 */
	abstract fun bindContent(content: Any?, item: Item)
}
